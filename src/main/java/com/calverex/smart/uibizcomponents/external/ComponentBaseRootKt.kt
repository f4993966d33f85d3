/*
 * Provides reified factories that build an ApiFacade without passing the component class, and a
 * getValue operator that lets a Facade back a property declared with by.
 */
package com.calverex.smart.uibizcomponents.external

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.MainThread
import kotlin.reflect.KProperty

@MainThread
inline fun <reified VA : Any> newCmpInstance(
    context: Context,
    componentN: String,
    noinline nativeImplCreator: (
        (context: Context, attrs: AttributeSet?, defStyleAttr: Int) -> VA
    )? = null
): ApiFacade<VA> = ApiFacade(context, componentN, VA::class, nativeImplCreator)

@MainThread
inline fun <reified VA : Any> newCmpInstance(
    context: Context,
    componentN: String,
    noinline nativeImplCreator: (
        (context: Context, attrs: AttributeSet?, defStyleAttr: Int) -> VA
    )? = null,
    noinline nativeImplCreatorV1: (
        (context: Context, attrs: AttributeSet?, defStyleAttr: Int, cmpSpecificNo: Int?) -> VA
    )? = null
): ApiFacade<VA> = ApiFacade(context, componentN, VA::class, nativeImplCreator, nativeImplCreatorV1)

/**
 * Every read of the delegated property goes through value. For an ApiFacade, this means the first
 * read creates the component and later reads return the cached one.
 */
operator fun <T> Facade<T>.getValue(thisRef: Any?, property: KProperty<*>) = value
