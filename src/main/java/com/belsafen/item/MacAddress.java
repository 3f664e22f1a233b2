/*
 * Holds three identifier strings and returns a non-empty one through fallbacks. getEthernetMac
 * picks the ethernet value, then the wifi value, then Macid, and getWifiMac falls back to
 * getEthernetMac. Both getters call equals on the fields, so they must not be null. toString
 * prints the raw fields, not the fallback results.
 */
package com.belsafen.item;

public class MacAddress {
    private String Macid;
    private String ethernetMac;
    private String wifiMac;

    // Constructor
    public MacAddress(String ethernetMac, String wifiMac,String Macid) {
        this.ethernetMac = ethernetMac;
        this.wifiMac = wifiMac;
        this.Macid = Macid ;
    }

    // Getter for Ethernet MAC address
    public String getEthernetMac() {
        // An empty ethernetMac and an empty wifiMac with Macid "x" return "x"; ethernetMac "e"
        // returns "e" whatever the other two hold.
        if(ethernetMac.equals("")) {
            if (wifiMac.equals("")) {
                return Macid ;
            } else {
                return wifiMac ;
            }
        } else {
            return ethernetMac ;
        }
    }

    // Setter for Ethernet MAC address
    public void setEthernetMac(String ethernetMac) {
        this.ethernetMac = ethernetMac;
    }

    // Getter for Wi-Fi MAC address
    public String getWifiMac() {
        // An empty wifiMac, or one longer than 17 characters, is replaced by the getEthernetMac
        // chain. For example, with an empty ethernetMac and an empty wifiMac this returns Macid.
        if(wifiMac.equals("")) {
            return getEthernetMac();
        } else {
            if (wifiMac.length() > 17){
                return getEthernetMac();
            }
            else{
                return wifiMac;
            }
        }
    }

    // Setter for Wi-Fi MAC address
    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    @Override
    public String toString() {
        return "Ethernet MAC: " + ethernetMac + ", Wi-Fi MAC: " + wifiMac;
    }
}
