package androidx.navigation

import android.os.Bundle
import androidx.work.WorkManager

class MissingBundleKeyPredicate(
    bundle: Bundle,
    id: Int
) : Function1<Any?, Any?> {

    private val classId: Int
    private val bundle: Bundle

    init {
        classId = id
        this.bundle = bundle
    }

    // Returns true when the bundle does not contain the given key.
    override fun invoke(key: Any?): Boolean {
        // Defaults to false, so a key found in bundle yields false.
        var z = false
        when (classId){
            0 -> {
                // key must be a non-null String; any other argument, including null, makes the cast
                // throw instead of returning false.
                if (!WorkManager.contains_impl(key as String, bundle)) {
                    z = true
                }

            }
            else -> {
                if (!WorkManager.contains_impl(key as String, bundle)) {
                    z = true
                }
            }
        }
        return z
    }
}
