package com.ralbenia.intelligent.view.activity.fridge
