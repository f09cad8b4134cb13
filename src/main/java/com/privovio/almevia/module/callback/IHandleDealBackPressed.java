package com.privovio.almevia.module.callback;

/**
 * A host activity whose back key a page can take over ({@link IDealBackPressed}) or lock.
 * Declared in Java so that Kotlin callers may use the dealBackPressed property form.
 */
public interface IHandleDealBackPressed {
    void setDealBackPressed(IDealBackPressed deal);

    IDealBackPressed getDealBackPressed();

    void setBackPressedFlag(boolean canDoIt);
}
