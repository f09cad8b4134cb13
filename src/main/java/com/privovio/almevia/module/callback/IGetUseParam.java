package com.privovio.almevia.module.callback;

import com.privovio.almevia.module.style.VerifyCodeStyleSetting;
import com.privovio.almevia.module.style.VisitRegisterStyleSetting;

/**
 * The visit-bind host activity hands its pages their styles. Declared in Java so that Kotlin
 * callers may use the property forms.
 */
public interface IGetUseParam {
    VisitRegisterStyleSetting getCellphoneBindStyle();

    VerifyCodeStyleSetting getVerifyCodeStyle();
}
