#!/usr/bin/env python3
"""Builds the sample data from the SQL files beside this script.

For each language file (english.sql, spanish.sql) it makes chefchili.db from content-schema.sql, the
language's texts and common.sql, and zips it as <out>/storage/app_database/461/<language>/chefchili.zip,
the path the Firebase Storage stand-in serves language modules from. It also makes the empty user
database <out>/assets/user.db from user-schema.sql, for the app's assets.

Usage: python3 build_sample.py [out-dir]    (out-dir defaults to target/sample)
"""
import os
import sqlite3
import sys
import tempfile
import zipfile

HERE = os.path.dirname(os.path.abspath(__file__))
LANGUAGES = ["english", "spanish"]
SCHEMA_VERSION = 1


def read(name):
    with open(os.path.join(HERE, name), encoding="utf-8") as f:
        return f.read()


def make_db(path, scripts):
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    try:
        for script in scripts:
            db.executescript(script)
        db.execute("PRAGMA user_version = %d" % SCHEMA_VERSION)
        db.commit()
    finally:
        db.close()


def main():
    out = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else "target/sample")
    assets = os.path.join(out, "assets")
    os.makedirs(assets, exist_ok=True)
    make_db(os.path.join(assets, "user.db"), [read("user-schema.sql")])

    for language in LANGUAGES:
        folder = os.path.join(out, "storage", "app_database", "461", language)
        os.makedirs(folder, exist_ok=True)
        with tempfile.TemporaryDirectory() as tmp:
            db_path = os.path.join(tmp, "chefchili.db")
            make_db(db_path, [read("content-schema.sql"), read(language + ".sql"), read("common.sql")])
            # A fixed entry date keeps the zip the same from build to build.
            entry = zipfile.ZipInfo("chefchili.db", date_time=(2025, 1, 1, 0, 0, 0))
            entry.compress_type = zipfile.ZIP_DEFLATED
            with open(db_path, "rb") as f, zipfile.ZipFile(os.path.join(folder, "chefchili.zip"), "w") as z:
                z.writestr(entry, f.read())
    print("sample data written to " + out)


if __name__ == "__main__":
    main()
