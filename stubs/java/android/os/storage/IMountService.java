/*
 * Small stand-in for the platform's android.os.storage.IMountService, gone since API 26 (outside
 * code that no registry reachable here serves). Only unmountVolume(path, force, removeEncryption),
 * which hands on to the platform StorageManager: it unmounts the volume holding that path by its
 * volume id (the platform call has no force/encryption flags).
 */
package android.os.storage;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.io.File;

public interface IMountService extends IInterface {

    void unmountVolume(String mountPoint, boolean force, boolean removeEncryption) throws RemoteException;

    abstract class Stub extends Binder implements IMountService {

        /**
         * Wraps the "mount" service binder; null for a null binder, as AIDL does.
         */
        public static IMountService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IMountService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void unmountVolume(String mountPoint, boolean force, boolean removeEncryption) throws RemoteException {
                StorageManager sm = (StorageManager) ActivityThread.currentApplication()
                        .getSystemService(Context.STORAGE_SERVICE);
                StorageVolume volume = sm.getStorageVolume(new File(mountPoint));
                if (volume != null && volume.getId() != null) {
                    sm.unmount(volume.getId());
                }
            }
        }
    }
}
