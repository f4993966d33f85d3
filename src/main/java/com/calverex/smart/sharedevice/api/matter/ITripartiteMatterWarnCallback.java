package com.calverex.smart.sharedevice.api.matter;

/** The answer to the warning shown before sharing an offline Matter device bound through another ecosystem. */
public interface ITripartiteMatterWarnCallback {
    void onCancel();

    void onContinue();
}
