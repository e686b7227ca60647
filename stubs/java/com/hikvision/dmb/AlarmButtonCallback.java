// Stand-in for the board's system API (com.hikvision.dmb), which only the device has:
// the alarm (door) button callback, an AIDL interface with its Stub.
package com.hikvision.dmb;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AlarmButtonCallback extends IInterface {

    /** onOff: 1 when the button is pressed; count: presses since boot. */
    void alarm(int onOff, int count) throws RemoteException;

    abstract class Stub extends Binder implements AlarmButtonCallback {
        private static final String DESCRIPTOR = "com.hikvision.dmb.AlarmButtonCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
