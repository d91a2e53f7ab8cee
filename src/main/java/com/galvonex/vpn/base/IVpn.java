/*
 * Empty marker interface: it declares no methods, so implementing it adds no obligations.
 */
package com.galvonex.vpn.base;

public interface IVpn {

}
