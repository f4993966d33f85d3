package com.ralbenia.intelligent.view.activity.charging_station.fragment
