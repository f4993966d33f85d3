package com.ralbenia.intelligent.view.activity.headphones.ai.record

const val LOCAL_FILE_ID = "local_file_id"
