package com.calverex.smart.uibizcomponents.home.nav.api

/** The home-page title that shows the current family's name. */
interface IHomeNav {
    var homeName: String?
}

/** A view that holds the home-page title. */
interface IHomeNavContainer {
    val homeNav: IHomeNav
}
