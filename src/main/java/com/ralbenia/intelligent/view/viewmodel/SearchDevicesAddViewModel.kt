package com.ralbenia.intelligent.view.viewmodel
