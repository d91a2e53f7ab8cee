// Stand-in for the Agora RTC SDK (io.agora.rtc.RtcEngineEx), which is not served by Maven Central.
package io.agora.rtc;

public abstract class RtcEngineEx extends RtcEngine {

    protected RtcEngineEx(IRtcEngineEventHandler eventHandler) {
        super(eventHandler);
    }
}
