// Stand-in for the personal menu config API's event: the light SIG mesh switch was turned on or off.
package com.calverex.smart.personal_menu_config_api.event

class LightSigMeshEventModel(val isOpen: Boolean)
