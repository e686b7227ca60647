// Stand-in for androidx.viewbinding (the Android Gradle plugin's view binding library, not served here).
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
