/*
 * Declares an empty class named viewModel, with no members or behaviour.
 */
package com.ralbenia.intelligent.view.activity.headphones.viewmodel

class viewModel
