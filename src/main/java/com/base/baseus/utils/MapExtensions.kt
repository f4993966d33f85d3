package com.base.baseus.utils
