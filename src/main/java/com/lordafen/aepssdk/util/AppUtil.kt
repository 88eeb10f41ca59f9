/*
 * Small stateless helpers on a companion object: one checks whether a package is installed, one
 * tests whether a nullable string holds any non-blank character, and one opens a browser at a URL
 * built from the configured pinning domain. openInBrowser reads the application singleton's
 * configuration on every call.
 */
package com.lordafen.aepssdk.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.lordafen.aepssdk.app.AepsApplication

class AppUtil {
    companion object {
        fun isAppInstalled(context: Context, packageName: String): Boolean {
            return try {
                // getPackageInfo throws NameNotFoundException for an unknown package, so reaching
                // the next line means the package was found.
                context.packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
                true
            } catch (exception: PackageManager.NameNotFoundException) {
                false
            }
        }

        /**
         * Returns false for null, empty or all-blank input; for "   " startIndex climbs to 3, past
         * endIndex 2, so the loop stops and the range is empty.
         */
        fun isValidString(string: String?): Boolean {
            if (string == null) return false
            // Moves startIndex right past characters with a code of at most a space, then moves
            // endIndex left the same way; for "  a " both stop at 2, leaving "a".
            var startIndex = 0
            var endIndex = string.length - 1
            var isStartIndexFound = false

            // Skips characters up to and including space at both ends
            while (startIndex <= endIndex) {
                val index = if (isStartIndexFound) endIndex else startIndex
                val isBlankChar = string[index].code <= ' '.code

                if (!isStartIndexFound) {
                    if (!isBlankChar) {
                        isStartIndexFound = true
                    } else {
                        startIndex++
                    }
                } else {
                    if (!isBlankChar) {
                        break
                    } else {
                        endIndex--
                    }
                }
            }
            return string.subSequence(startIndex, endIndex + 1).toString().isNotEmpty()
        }

        fun openInBrowser(context: Context, path: String) {
            // Returns without opening anything when there is no pinning configuration or its
            // domain is null.
            val domain = AepsApplication
                .getInstance()
                .fetchAepsConfiguration()
                .sslPinningConfiguration?.domain ?: return
            context.startActivity(
                Intent(Intent.ACTION_VIEW).apply {
                    // The path is appended straight after the domain with no separator, so any
                    // leading slash must be part of the path.
                    data = Uri.parse(
                        "https://" +
                                "${domain}$path"
                    )
                }
            )
        }
    }
}
