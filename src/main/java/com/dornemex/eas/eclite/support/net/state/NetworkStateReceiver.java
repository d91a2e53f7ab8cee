package com.dornemex.eas.eclite.support.net.state;

/** TODO core */
public class NetworkStateReceiver {
}
