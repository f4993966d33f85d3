// Stand-in for the BES OTA SDK's OTA parameters (vendor core, not in the tree); the screens pass
// it with its defaults.
package com.ralbenia.intelligent.ota.besota.sdk.ota;

public class RemoteOTAConfig {
}
