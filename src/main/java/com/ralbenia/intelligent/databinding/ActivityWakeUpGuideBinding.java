/*
 * Binds the wake-up guide layout's views to typed public fields. inflate builds the layout from
 * R.layout.activity_wake_up_guide, optionally attaches it to a parent and then hands the new root
 * to bind. bind looks up twelve required children in a fixed order and throws naming the first
 * missing one. Only on full success does it cast the root to ConstraintLayout and pass everything
 * to the constructor; getRoot returns that root.
 */
package com.ralbenia.intelligent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundTextView;

public final class ActivityWakeUpGuideBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final ImageView imgBg;
    public final ImageView ivSpeechEar;
    public final ImageView ivSpeechMachine;
    /**
     * Typed as LottieAnimationView; bind's cast throws ClassCastException if the view under
     * iv_voice_animation is of any other class.
     */
    public final LottieAnimationView ivVoiceAnimation;
    public final FrameLayout layoutReceiveVip;
    /**
     * Looked up by ID under the root, unlike rootView, which is the root itself.
     */
    public final ConstraintLayout layoutSpeechEar;
    /**
     * rtvFinish, tvExceptionNotice and tvSkip are RoundTextViews, while the other text fields are
     * plain TextViews; each cast in bind requires the exact declared type.
     */
    public final RoundTextView rtvFinish;
    public final TextView tvAiRights;
    public final RoundTextView tvExceptionNotice;
    public final TextView tvGuideNotice;
    public final RoundTextView tvSkip;
    public final TextView tvTextNotice;

    /**
     * Convenience form with no parent: the root is not attached and receives no layout params from
     * a parent.
     */
    public static ActivityWakeUpGuideBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    public static ActivityWakeUpGuideBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // This call always passes attachToRoot false, so parent only supplies layout params.
        // Attaching happens explicitly below so that the call returns the layout's own root rather
        // than parent.
        View root = inflater.inflate(R.layout.activity_wake_up_guide, parent, false);
        if (attachToParent) {
            // A true attachToParent with a null parent throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each found view is cast to its field type, so a view of the wrong class throws
     * ClassCastException instead of being reported as missing.
     */
    public static ActivityWakeUpGuideBinding bind(View rootView) {
        // Looks up each required child; the first one missing is reported by its resource name.
        int id = R.id.img_bg;
        ImageView imgBg = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (imgBg != null) {
            id = R.id.iv_speech_ear;
            ImageView ivSpeechEar = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivSpeechEar != null) {
                id = R.id.iv_speech_machine;
                ImageView ivSpeechMachine = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (ivSpeechMachine != null) {
                    id = R.id.iv_voice_animation;
                    LottieAnimationView ivVoiceAnimation = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
                    if (ivVoiceAnimation != null) {
                        id = R.id.layout_receive_vip;
                        FrameLayout layoutReceiveVip = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                        if (layoutReceiveVip != null) {
                            id = R.id.layout_speech_ear;
                            ConstraintLayout layoutSpeechEar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                            if (layoutSpeechEar != null) {
                                id = R.id.rtv_finish;
                                RoundTextView rtvFinish = (RoundTextView) ViewBindings.findChildViewById(rootView, id);
                                if (rtvFinish != null) {
                                    id = R.id.tv_ai_rights;
                                    TextView tvAiRights = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (tvAiRights != null) {
                                        id = R.id.tv_exception_notice;
                                        RoundTextView tvExceptionNotice = (RoundTextView) ViewBindings.findChildViewById(rootView, id);
                                        if (tvExceptionNotice != null) {
                                            id = R.id.tv_guide_notice;
                                            TextView tvGuideNotice = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (tvGuideNotice != null) {
                                                id = R.id.tv_skip;
                                                RoundTextView tvSkip = (RoundTextView) ViewBindings.findChildViewById(rootView, id);
                                                if (tvSkip != null) {
                                                    id = R.id.tv_text_notice;
                                                    TextView tvTextNotice = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (tvTextNotice != null) {
                                                        // The root is cast to ConstraintLayout only here,
                                                        // after all twelve lookups succeed, so a root of
                                                        // another type fails with ClassCastException rather
                                                        // than with the missing-view message.
                                                        return new ActivityWakeUpGuideBinding((ConstraintLayout) rootView, imgBg, ivSpeechEar, ivSpeechMachine, ivVoiceAnimation, layoutReceiveVip, layoutSpeechEar, rtvFinish, tvAiRights, tvExceptionNotice, tvGuideNotice, tvSkip, tvTextNotice);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id still holds the last ID tried. For example, with img_bg through tv_guide_notice
        // present but tv_skip absent, the chain stops at tv_skip and the message names
        // R.id.tv_skip.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * bind passes its arguments in this parameter order. Reordering parameters would silently swap
     * views of the same type, such as the three RoundTextViews, because the compiler cannot catch
     * that.
     */
    public ActivityWakeUpGuideBinding(ConstraintLayout rootView, ImageView imgBg, ImageView ivSpeechEar, ImageView ivSpeechMachine, LottieAnimationView ivVoiceAnimation, FrameLayout layoutReceiveVip, ConstraintLayout layoutSpeechEar, RoundTextView rtvFinish, TextView tvAiRights, RoundTextView tvExceptionNotice, TextView tvGuideNotice, RoundTextView tvSkip, TextView tvTextNotice) {
        this.rootView = rootView;
        this.imgBg = imgBg;
        this.ivSpeechEar = ivSpeechEar;
        this.ivSpeechMachine = ivSpeechMachine;
        this.ivVoiceAnimation = ivVoiceAnimation;
        this.layoutReceiveVip = layoutReceiveVip;
        this.layoutSpeechEar = layoutSpeechEar;
        this.rtvFinish = rtvFinish;
        this.tvAiRights = tvAiRights;
        this.tvExceptionNotice = tvExceptionNotice;
        this.tvGuideNotice = tvGuideNotice;
        this.tvSkip = tvSkip;
        this.tvTextNotice = tvTextNotice;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
