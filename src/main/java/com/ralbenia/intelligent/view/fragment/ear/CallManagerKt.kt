package com.ralbenia.intelligent.view.fragment.ear
