package com.quatetia.wordsmasking;

/** Gets a chat message after masking while the server shields the sender. */
public interface ChatMaskingShieldCallback {
    void OnShielded(String actuallyMessage);
}
