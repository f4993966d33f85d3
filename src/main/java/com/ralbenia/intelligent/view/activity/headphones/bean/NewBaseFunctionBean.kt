/*
 * Extends the function bean contract with a mutable selection flag that subclasses must provide.
 */
package com.ralbenia.intelligent.view.activity.headphones.bean

abstract class NewBaseFunctionBean : BaseFunctionBean(){
    abstract var isSelected : Boolean
}
