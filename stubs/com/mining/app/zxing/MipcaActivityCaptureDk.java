// Stand-in for the app's clock-in ISBN scanner screen (com.mining.app.zxing, not served; the camera
// is a device): the same screen as MipcaActivityCapture, started with "addoldbooknew".
package com.mining.app.zxing;

public class MipcaActivityCaptureDk extends MipcaActivityCapture {
}
