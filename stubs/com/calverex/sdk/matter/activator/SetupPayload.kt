// Stand-in for the Matter SDK's setup payload (what a Matter pairing code holds). The Matter library
// (its native device controller) is not part of this build, so no code is ever parsed into one.
package com.calverex.sdk.matter.activator

class SetupPayload
