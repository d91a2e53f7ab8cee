/*
 * Maps one row of table HC: an auto-increment id, a creation time, three limits that default to
 * -1, three counters that default to 0, and a last-scan address. stripQuotes removes every single
 * and double quote from that address and leaves a null address alone.
 */
package com.melvarex.x.collect.model;

import com.melvarex.db.Column;
import com.melvarex.db.Id;
import com.melvarex.db.Table;

@Table(name = "HC")
public class CollectItem {
    @Column(name = "ct")
    public long createdAt;
    @Id(autoIncrement = true)
    public long _id = 0;
    @Column(name = "mwsl")
    public long wifiLimit = -1;
    @Column(name = "macl")
    public long macLimit = -1;
    @Column(name = "mpdcl")
    public long mpdcLimit = -1;
    @Column(name = "cdsa")
    public int cellScanCount = 0;
    @Column(name = "li")
    public int locationInterval = 0;
    @Column(name = "sl")
    public int sensorLevel = 0;
    @Column(name = "lsa")
    public String lastScanAddress = "";

    public void stripQuotes() {
        // strip quotes
        if (lastScanAddress != null) {
            lastScanAddress = lastScanAddress.replace("'", "");
            lastScanAddress = lastScanAddress.replace("\"", "");
        }
    }
}
