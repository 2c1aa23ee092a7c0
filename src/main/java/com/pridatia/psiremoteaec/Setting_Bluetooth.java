package com.pridatia.psiremoteaec;

/**
 * The login flow's name for the screen that finds and connects the box.
 */
public class Setting_Bluetooth extends MainActivity_BluetoothFastBle_S3 {
}
