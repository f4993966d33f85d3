// Stand-in for the archer cell framework's data marker that a bound cell may hand back.
package com.calverex.smart.archer.api.bean

interface IThingBaseData
