/*
 * Class declaring no members; it has no state or behavior.
 */
package com.polidea.flutter_ble_lib.converter;

public class BleErrorJsonConverter {
}
