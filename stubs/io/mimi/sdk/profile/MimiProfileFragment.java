// Temporary stand-in for the hearing-test profile screen while its module (io/mimi/sdk/profile,
// authflow, ux) is out of the build: an empty fragment. Delete this file when
// src/main/java/io/mimi/sdk/profile/MimiProfileFragment.kt comes into the build.
package io.mimi.sdk.profile;

import androidx.fragment.app.Fragment;

public class MimiProfileFragment extends Fragment {
}
