/*
 * One attachment as a Serializable value. Source, caption and localFileName travel, while the
 * local Uri is transient, since android.net.Uri is not Serializable, and is null after
 * deserialization. The getters return "" in place of a null source or caption.
 */
package com.alridex.veda.mcq.subjective;

import android.net.Uri;

import java.io.Serializable;

/**
 * A file attached to a subjective answer: its server address (source, "" until uploaded) and
 * caption; a file picked on the phone also has its Uri and, once copied, its file name.
 */
public class MCQSubjectiveFileSubmitModel implements Serializable {

    private String source;
    private String caption;
    private transient Uri localUri;
    private String localFileName;

    public MCQSubjectiveFileSubmitModel(String source, String caption) {
        this.source = source;
        this.caption = caption;
    }

    /**
     * An empty source is how the answer page marks a newly picked file that has no server address
     * yet.
     */
    public String getSource() {
        return source == null ? "" : source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCaption() {
        return caption == null ? "" : caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public void setLocalUri(Uri localUri) {
        this.localUri = localUri;
    }

    public String getLocalFileName() {
        return localFileName;
    }

    public void setLocalFileName(String localFileName) {
        this.localFileName = localFileName;
    }
}
