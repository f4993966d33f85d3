// Stand-in for the device SDK activator's discovery callback; no scanner runs here, so it is never told of a device.
package com.calverex.smart.activator.device.discover.inter

interface IResponse
