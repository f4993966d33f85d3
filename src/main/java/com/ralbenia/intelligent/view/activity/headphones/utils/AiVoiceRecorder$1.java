/*
 * While the recorder's flag is set, polls its peak amplitude every 100 ms and posts it as a level
 * to the handler.
 */
package com.ralbenia.intelligent.view.activity.headphones.utils;

import android.os.Message;
import android.os.SystemClock;

import com.orhanobut.logger.Logger;

class AiVoiceRecorder$1 implements Runnable {
   public AiVoiceRecorder voiceRecorder;

   @Override
   public void run() {
      try {
         while(this.voiceRecorder.recording) {
            Message msg = new Message();
            // Integer scaling of a 0 to 32767 peak to 0 to 13; for example 16384*13/32767 gives 6.
            msg.what = this.voiceRecorder.recorder.getMaxAmplitude() * 13 / 32767;
            this.voiceRecorder.handler.sendMessage(msg);
            SystemClock.sleep(100L);
         }
      } catch (Exception e) {
         Logger.d("AiVoiceRecorder voice " + e.toString());
      }

   }
}
