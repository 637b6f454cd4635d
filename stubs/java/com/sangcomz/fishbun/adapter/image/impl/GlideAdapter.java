/*
 * Stand-in for FishBun's Glide image adapter: the system's picker draws its own thumbnails.
 */
package com.sangcomz.fishbun.adapter.image.impl;

public class GlideAdapter {
}
