/* Stand-in for the com.mylhyl.acp library: the answer to a permission request. */
package com.mylhyl.acp;

import java.util.List;

public interface AcpListener {
    /** Every requested permission is granted. */
    void onGranted();

    /** The permissions the user refused. */
    void onDenied(List<String> permissions);
}
