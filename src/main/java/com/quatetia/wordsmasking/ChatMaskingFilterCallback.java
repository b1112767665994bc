package com.quatetia.wordsmasking;

/** Gets a chat message after masking. */
public interface ChatMaskingFilterCallback {
    void OnFiltered(String actuallyMessage);
}
