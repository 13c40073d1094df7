package app.measurement2;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder callback that receives a list of items.
 */
public interface ListCallback extends IInterface {
    /**
     * Each call carries a whole list; it is written as a typed list.
     */
    void sendList(List list) throws RemoteException;
}
