/*
 * Pairs a PublishFeedback with a zan flag. Equality and hash code cover both fields. The natural
 * order sorts by the feedback's praise count, highest first.
 */
package com.mellelia.app.common;

import com.mellelia.app.model.PublishFeedback;

import java.io.Serializable;

public class PublishFeedbackWrap implements Serializable,Comparable<PublishFeedbackWrap> {
    private PublishFeedback publishFeedback;
    private boolean zan;
    public PublishFeedback getPublishFeedback() {
        return publishFeedback;
    }

    public void setPublishFeedback(PublishFeedback publishFeedback) {
        this.publishFeedback = publishFeedback;
    }

    public boolean isZan() {
        return zan;
    }

    public void setZan(boolean zan) {
        this.zan = zan;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PublishFeedbackWrap that = (PublishFeedbackWrap) o;

        // Two wraps of the same feedback with different zan values are not equal.
        if (zan != that.zan) return false;
        if (publishFeedback != null ? !publishFeedback.equals(that.publishFeedback) : that.publishFeedback != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the two fields the same way equals compares them, with 31 as the multiplier.
        int result = publishFeedback != null ? publishFeedback.hashCode() : 0;
        result = 31 * result + (zan ? 1 : 0);
        return result;
    }

    @Override
    public int compareTo(PublishFeedbackWrap another) {
        // The operands are swapped to sort descending: this = 3 and another = 5 gives
        // 5.compareTo(3) > 0, so this sorts after. A null publishFeedback on either side throws.
        return Integer.valueOf(another.getPublishFeedback().getPraiseNum()).compareTo(Integer.valueOf(this.getPublishFeedback().getPraiseNum()));

    }
}
