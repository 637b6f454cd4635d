/*
 * Declares a single no-argument callback used to pause a question's audio.
 */
package com.alridex.veda.eclassroom.listener;

/**
 * Told when a picker opens over the question, so its audio stops.
 */
public interface PauseAudioListener {
    void pauseAudioOnDialogOpen();
}
