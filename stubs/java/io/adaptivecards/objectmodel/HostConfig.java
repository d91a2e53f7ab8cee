// Stands in for the Adaptive Cards object model's HostConfig (io.adaptivecards.objectmodel), which is
// not served: the host's styling of rendered cards; the stand-in renderer uses none.
package io.adaptivecards.objectmodel;

public class HostConfig {
}
