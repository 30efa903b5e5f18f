/*
 * Single callback, fired by DeductionListFragment when its rules link is tapped.
 */
package com.sdk.aiqu.domain;

public interface OnAgreementClickListener {
    void onAgreementClick();
}
