package com.ralbenia.intelligent.view.activity.headphones.aitranslation.mamager
