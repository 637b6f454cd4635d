/*
 * Callback through which an exam list passes the tapped item's chapter model.
 */
package com.alridex.veda.mcq;

import com.alridex.veda.model.MCQChapterModel;

/**
 * Told which exam of the list was tapped.
 */
public interface EClassroomExamClickListener {
    void onExamClickListener(MCQChapterModel chapterModel);
}
