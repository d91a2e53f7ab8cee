// Stand-in for the Agora RTC SDK (io.agora.rtc.IRtcEngineEventHandlerEx), which is not served by Maven Central.
package io.agora.rtc;

public abstract class IRtcEngineEventHandlerEx extends IRtcEngineEventHandler {
}
