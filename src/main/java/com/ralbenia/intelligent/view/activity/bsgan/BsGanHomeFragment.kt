package com.ralbenia.intelligent.view.activity.bsgan
