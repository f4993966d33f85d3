package com.ralbenia.intelligent.view.activity.headphones.ai.tuning.vm
