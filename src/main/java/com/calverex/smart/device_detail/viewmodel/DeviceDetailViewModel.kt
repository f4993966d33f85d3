package com.calverex.smart.device_detail.viewmodel

import androidx.lifecycle.ViewModel

/** The device detail screen's state, one per screen, shared by the screen's cells. */
class DeviceDetailViewModel : ViewModel()
