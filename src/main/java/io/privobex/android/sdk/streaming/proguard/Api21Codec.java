/*
 * Sets up a codec sender for API level 21 that selects buffer mode 1.
 */
package io.privobex.android.sdk.streaming.proguard;

import android.annotation.TargetApi;

@TargetApi(21)
public class Api21Codec extends CodecSenderBase {
  public Api21Codec(EncoderConfig config) {
    super(config);
    setBufferMode(1);
  }
}
