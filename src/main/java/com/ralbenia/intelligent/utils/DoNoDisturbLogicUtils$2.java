package com.ralbenia.intelligent.utils;
