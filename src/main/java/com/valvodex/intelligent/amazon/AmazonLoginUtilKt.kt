package com.valvodex.intelligent.amazon
