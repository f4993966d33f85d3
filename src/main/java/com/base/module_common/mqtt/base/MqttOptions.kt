package com.base.module_common.mqtt.base

/**
 * Empty class with an empty nested Builder; holds no state.
 */
class MqttOptions {

    class Builder {

    }
}
