/*
 * Empty subclass of RepairBaseResponse that adds no fields, so only inherited members are
 * available.
 */
package com.pingan.aijia.http.http_repair.respose;

import com.pingan.aijia.http.http_repair.RepairBaseResponse;

public class PriceDetailInfoResponse extends RepairBaseResponse {
}
