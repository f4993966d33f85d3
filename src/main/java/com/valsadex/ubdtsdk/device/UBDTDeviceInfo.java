/*
 * Plain mutable record of a MIDI device's manufacturer and product names, port counts and device
 * type, filled by Utils.converBean from a MidiDeviceInfo. UBDTImp compares the two names when
 * filtering and connecting; every field is public and also reachable through matching getters and
 * setters.
 */
package com.valsadex.ubdtsdk.device;

public class UBDTDeviceInfo {
    public String manufacturer;//制造商。
    public String product;//产品名称。
    public int inputPorts;// 输入端口数量
    public int outputPorts;// 输出端口数量
    public int type;// MIDI 设备类型

    public int getInputPorts() {
        return inputPorts;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public int getOutputPorts() {
        return outputPorts;
    }

    public String getProduct() {
        return product;
    }

    public int getType() {
        return type;
    }

    public void setInputPorts(int inputPorts) {
        this.inputPorts = inputPorts;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setOutputPorts(int outputPorts) {
        this.outputPorts = outputPorts;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setType(int type) {
        this.type = type;
    }
}
