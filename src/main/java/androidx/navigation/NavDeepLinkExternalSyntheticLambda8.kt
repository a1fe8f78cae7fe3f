package androidx.navigation

import android.os.Bundle
import androidx.work.WorkManager

class NavDeepLinkExternalSyntheticLambda8(
    bundle: Bundle,
    id: Int
) : Function1<Any?, Any?> {

    private val classId: Int
    private val element: Bundle

    init {
        classId = id
        element = bundle
    }

    // Returns true when the bundle does not contain the given key.
    override fun invoke(p1: Any?): Boolean {
        // Defaults to false, so a key found in element yields false.
        var z = false
        when (classId){
            0 -> {
                // p1 must be a non-null String; any other argument, including null, makes the cast
                // throw instead of returning false.
                if (!WorkManager.contains_impl(p1 as String, element)) {
                    z = true
                }

            }
            else -> {
                if (!WorkManager.contains_impl(p1 as String, element)) {
                    z = true
                }
            }
        }
        return z
    }
}
